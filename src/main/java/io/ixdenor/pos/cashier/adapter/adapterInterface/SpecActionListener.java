/*
 * Callbacks to add or delete a spec, which is passed, and to add or delete a spec value, without
 * arguments.
 */
package io.ixdenor.pos.cashier.adapter.adapterInterface;

import io.ixdenor.pos.cashier.data.SpecData;

public interface SpecActionListener {
    void onAddSpec(SpecData spec);

    void onAddSpecValue();

    void onDeleteSpec(SpecData spec);

    void onDeleteSpecValue();
}
