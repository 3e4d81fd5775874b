/*
 * Callback through which a category list reports the category the user picked.
 */
package io.ixdenor.pos.cashier.adapter.adapterInterface;

import io.ixdenor.pos.cashier.data.CategoryData;

public interface CateChooseListener {
    void onChoose(CategoryData category);
}
