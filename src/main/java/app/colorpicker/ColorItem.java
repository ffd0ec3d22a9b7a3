/*
 * Holds one palette colour as an int with a mutable selected flag that the adapter toggles.
 * Equality looks only at the colour, so two items with the same colour but different flags are
 * equal.
 */
package app.colorpicker;

public class ColorItem {

    private int color;
    private boolean selected;

    public ColorItem(int color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        if (obj instanceof ColorItem) {
            ColorItem item = (ColorItem) obj;
            if (item.color == this.color) {
                result = true;
            }
        }

        return result;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
