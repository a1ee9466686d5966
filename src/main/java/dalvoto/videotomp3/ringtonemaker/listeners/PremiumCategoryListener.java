/*
 * Callback contract for category screen actions: loading an item-list fragment with a position,
 * handling item clicks, retrying the category load, and handling premium category clicks.
 */
package dalvoto.videotomp3.ringtonemaker.listeners;

import dalvoto.videotomp3.ringtonemaker.CategoryDataClass;
import dalvoto.videotomp3.ringtonemaker.CategorytemStatusInfo;
import dalvoto.videotomp3.ringtonemaker.adapter.AllCategoriesAdapter;

public interface PremiumCategoryListener {
    void onLoadCategoryItemListFragment(CategoryDataClass categorysDataClass, CategoryDataClass categorysDataClass2, int position);

    void onCategoryItemClicked(CategoryDataClass categorysDataClass, CategoryDataClass categorysDataClass2);

    void onCategoryRetry();

    /**
     * Receives the category and its position, the adapter's row holder, status info, a boxed
     * Integer flag that may be null, and a second category item.
     */
    void premiumCategoryclicked(CategoryDataClass category, int position, AllCategoriesAdapter.ViewHolder holder, CategorytemStatusInfo categorytemStatusInfo, Integer isLocalCategory, CategoryDataClass categoryDataItem);
}
