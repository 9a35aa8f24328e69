/*
 * Plain mutable holder of public weight, colorResId and label fields, with no behaviour.
 */
package app.dialogs;

public final class Holder {
    public double weight;
    public int colorResId;
    public String label;
}
