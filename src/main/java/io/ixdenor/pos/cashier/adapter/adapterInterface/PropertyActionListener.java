/*
 * Callbacks for adding or deleting a property, which is passed along, and for adding or deleting a
 * property value, which pass nothing.
 */
package io.ixdenor.pos.cashier.adapter.adapterInterface;

import io.ixdenor.pos.cashier.data.PropertyData;

public interface PropertyActionListener {
    void onAddProperty(PropertyData spec);

    void onAddPropertyValue();

    void onDeleteProperty(PropertyData spec);

    void onDeletePropertyValue();
}
