/*
 * Callback contract an adapter uses to hand a clicked item of type T to its owner.
 */
package eu.talrivo.mobo.adapter;

public interface AdapterListener<T> {
    void onClickedItem(T item);
}
