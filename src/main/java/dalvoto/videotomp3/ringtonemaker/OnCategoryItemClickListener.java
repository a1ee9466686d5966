package dalvoto.videotomp3.ringtonemaker;

/**
 * Category callbacks: item click, show all, retry, and a premium click that also passes the grid
 * row's holder, status info and id.
 */
public interface OnCategoryItemClickListener {
    void onCategoryItemClicked(CategoryDataClass clickedItem, CategoryDataClass item);

    void onAllCategoryFragment();

    void onCategoryRetry();

    void premiumCategoryclicked(CategoryDataClass category, int position, GridCategoryAdapter.ViewHolder holder, CategorytemStatusInfo categorytemStatusInfo, Integer categoryId, CategoryDataClass clickedItem);
}
