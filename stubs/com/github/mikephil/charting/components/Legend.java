// Stand-in for MPAndroidChart's Legend: the entries drawn below a chart.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {
    /**
     * Empty until setCustom; the library otherwise builds the entries from the data sets.
     */
    private final List<LegendEntry> entries = new ArrayList<>();
    private boolean wordWrap;

    public Legend() {
        super(10f);
    }

    /**
     * The legend shows these entries.
     */
    public void setCustom(List<LegendEntry> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
    }

    public List<LegendEntry> getEntries() {
        return entries;
    }

    /**
     * Entries that do not fit go on to a new line.
     */
    public void setWordWrapEnabled(boolean enabled) {
        wordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrap;
    }
}
