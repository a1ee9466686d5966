/*
 * Callbacks from the category list. They report a premium category click, with its ad position,
 * view holder, status info, type and main model. They also report a request to load a category's
 * item list at a position, a plain item click with its main model, and a retry request.
 */
package dalvoto.videotomp3.ringtonemaker.notification.listeners;

import dalvoto.videotomp3.ringtonemaker.CategoryDataClass;
import dalvoto.videotomp3.ringtonemaker.CategorytemStatusInfo;
import dalvoto.videotomp3.ringtonemaker.adapter.AllCategoriesAdapter;

public interface PremiumCategoryListener {

    void premiumCategoryclicked(CategoryDataClass model, int adPos, AllCategoriesAdapter.ViewHolder holder, CategorytemStatusInfo categorytemStatusInfo, Integer type, CategoryDataClass finalMainModel);
    void onLoadCategoryItemListFragment(CategoryDataClass category, CategoryDataClass category1,int pos);
    void onCategoryItemClicked(CategoryDataClass model, CategoryDataClass mainmodel);
    void onCategoryRetry();
}
