package dalvoto.videotomp3.ringtonemaker;

/**
 * Four no-argument hooks that a caller can invoke on the implementer; none of them passes data.
 */
public interface ListenFromActivity {
       void doSomethingInFragment();
       void refresh();
       void albumrefresh();
       void suffleViewPager();
}
