/*
 * Derives chart colors from a built-in theme index and a ColorPalette: background, fill, border
 * and text colors plus six series shades. loadTheme runs five init steps, and each one writes only
 * its own field, so their order does not matter. getColor then cycles through the shades, shifting
 * the channels a little more on each pass. Without a valid index the defaults set here remain.
 */
package com.lanrobex.office.excel.chart.parse;

public class ThemeColors {
    /**
     * Defaults are opaque ARGB ints: black (0xFF000000) for border and text, gray 0xFFE7E7E7 for
     * fill and white (-1) for background.
     */
    public int borderColor = -16777216;
    public int fillColor = -1579033;
    public int textColor = -16777216;
    public int backgroundColor = -1;
    /**
     * Holds the six shades that getColor cycles through; initPalette overwrites all of them for
     * any index from 1 to 48.
     */
    protected int[] shades = new int[6];

    public ThemeColors() {
        this.shades[0] = -11566659;
        this.shades[1] = -4173747;
        this.shades[2] = -6571175;
        this.shades[3] = -9348977;
        this.shades[4] = -12478289;
        this.shades[5] = -2390979;
    }

    // adds the same amount to each channel (wrapping at 256) and forces full opacity
    protected int shiftColor(int color, int adjust) {
        int a = 0xFF000000;
        int r = ((((color >> 16) & 255) + adjust) & 255) << 16;
        int g = ((((color >> 8) & 255) + adjust) & 255) << 8;
        int b = ((color & 255) + adjust) & 255;
        return a | r | g | b;
    }

    /**
     * An index outside 1..48 or a null palette leaves every color unchanged.
     */
    public void loadTheme(int idx, ColorPalette cp) {
        if (idx >= 1 && idx <= 48 && cp != null) {
            initBackground(idx, cp);
            initFill(idx, cp);
            initBorder(idx, cp);
            initText(idx, cp);
            initPalette(idx, cp);
        }
    }

    /**
     * Indexes 41 to 48 take dk1 and lower ones take lt1; the OR with 0xFF000000 forces full
     * opacity whatever alpha the palette stores.
     */
    protected void initBackground(int idx, ColorPalette cp) {
        if (idx >= 41) {
            this.backgroundColor = cp.getColorByName("dk1");
            this.backgroundColor |= -16777216;
            return;
        }
        this.backgroundColor = cp.getColorByName("lt1");
        this.backgroundColor |= -16777216;
    }

    /**
     * Indexes below 33 use plain lt1, and 33 and 34 use dk1 lightened by 0.88. Indexes 35 to 40
     * use accent1 to accent6 (idx - 34) lightened by 0.93, so index 37 uses accent3. Indexes 41
     * and up use dk1 lightened by 0.3.
     */
    protected void initFill(int idx, ColorPalette cp) {
        if (idx >= 33) {
            if (idx >= 35) {
                if (idx < 35 || idx >= 41) {
                    this.fillColor = cp.getColorByName("dk1");
                    this.fillColor |= -16777216;
                    this.fillColor = ColorUtil.adjustBrightness(0.3d, this.fillColor);
                    return;
                }
                this.fillColor = cp.getColorByName("accent" + (idx - 34));
                this.fillColor = ColorUtil.adjustBrightness(0.93d, this.fillColor);
                this.fillColor |= -16777216;
                return;
            }
            this.fillColor = cp.getColorByName("dk1");
            this.fillColor |= -16777216;
            this.fillColor = ColorUtil.adjustBrightness(0.88d, this.fillColor);
            return;
        }
        this.fillColor = cp.getColorByName("lt1");
        this.fillColor |= -16777216;
    }

    /**
     * Both ranges darken tx1: a negative amount scales luminosity by 1 + amount, so -0.5 halves it
     * and -0.3 keeps 70 percent.
     */
    protected void initBorder(int idx, ColorPalette cp) {
        if (idx >= 41) {
            this.borderColor = cp.getColorByName("tx1");
            this.borderColor |= -16777216;
            this.borderColor = ColorUtil.adjustBrightness(-0.3d, this.borderColor);
            return;
        }
        this.borderColor = cp.getColorByName("tx1");
        this.borderColor |= -16777216;
        this.borderColor = ColorUtil.adjustBrightness(-0.5d, this.borderColor);
    }

    /**
     * Uses tx1 for indexes 41 and up and dk1 otherwise, always made opaque.
     */
    protected void initText(int idx, ColorPalette cp) {
        if (idx >= 41) {
            this.textColor = cp.getColorByName("tx1");
            this.textColor |= -16777216;
            return;
        }
        this.textColor = cp.getColorByName("dk1");
        this.textColor |= -16777216;
    }

    /**
     * The remainder modulo 8 chooses the base: 0 ramps accent6, 1 lightens dk1 in a mixed order, 2
     * takes accent1 to accent6 unchanged, and 3 to 7 ramp accent1 to accent5. Each ramp darkens by
     * 0.3 and then lightens step by step; at 0.3, a luminosity of 100 becomes 100 * 0.7 + 255 *
     * 0.3 = 146.5, truncated to 146. Index 12 gives remainder 4, which is an accent2 ramp.
     */
    protected void initPalette(int idx, ColorPalette cp) {
        switch (idx % 8) {
            case 0:
                int base = cp.getColorByName("accent6") | (-16777216);
                this.shades[0] = ColorUtil.adjustBrightness(-0.3d, base);
                this.shades[1] = ColorUtil.adjustBrightness(0.05d, base);
                this.shades[2] = ColorUtil.adjustBrightness(0.3d, base);
                this.shades[3] = ColorUtil.adjustBrightness(0.55d, base);
                this.shades[4] = ColorUtil.adjustBrightness(0.73d, base);
                this.shades[5] = ColorUtil.adjustBrightness(0.88d, base);
                return;
            case 1:
                int base2 = cp.getColorByName("dk1") | (-16777216);
                this.shades[0] = ColorUtil.adjustBrightness(0.93d, base2);
                this.shades[1] = ColorUtil.adjustBrightness(0.78d, base2);
                this.shades[2] = ColorUtil.adjustBrightness(0.55d, base2);
                this.shades[3] = ColorUtil.adjustBrightness(0.88d, base2);
                this.shades[4] = ColorUtil.adjustBrightness(0.7d, base2);
                this.shades[5] = ColorUtil.adjustBrightness(0.3d, base2);
                return;
            case 2:
                int base3 = cp.getColorByName("accent1") | (-16777216);
                this.shades[0] = base3;
                int base4 = cp.getColorByName("accent2") | (-16777216);
                this.shades[1] = base4;
                int base5 = cp.getColorByName("accent3") | (-16777216);
                this.shades[2] = base5;
                int base6 = cp.getColorByName("accent4") | (-16777216);
                this.shades[3] = base6;
                int base7 = cp.getColorByName("accent5") | (-16777216);
                this.shades[4] = base7;
                int base8 = cp.getColorByName("accent6") | (-16777216);
                this.shades[5] = base8;
                return;
            case 3:
                int base9 = cp.getColorByName("accent1") | (-16777216);
                this.shades[0] = ColorUtil.adjustBrightness(-0.3d, base9);
                this.shades[1] = ColorUtil.adjustBrightness(0.05d, base9);
                this.shades[2] = ColorUtil.adjustBrightness(0.3d, base9);
                this.shades[3] = ColorUtil.adjustBrightness(0.55d, base9);
                this.shades[4] = ColorUtil.adjustBrightness(0.73d, base9);
                this.shades[5] = ColorUtil.adjustBrightness(0.88d, base9);
                return;
            case 4:
                int base10 = cp.getColorByName("accent2") | (-16777216);
                this.shades[0] = ColorUtil.adjustBrightness(-0.3d, base10);
                this.shades[1] = ColorUtil.adjustBrightness(0.05d, base10);
                this.shades[2] = ColorUtil.adjustBrightness(0.3d, base10);
                this.shades[3] = ColorUtil.adjustBrightness(0.55d, base10);
                this.shades[4] = ColorUtil.adjustBrightness(0.73d, base10);
                this.shades[5] = ColorUtil.adjustBrightness(0.88d, base10);
                return;
            case 5:
                int base11 = cp.getColorByName("accent3") | (-16777216);
                this.shades[0] = ColorUtil.adjustBrightness(-0.3d, base11);
                this.shades[1] = ColorUtil.adjustBrightness(0.05d, base11);
                this.shades[2] = ColorUtil.adjustBrightness(0.3d, base11);
                this.shades[3] = ColorUtil.adjustBrightness(0.55d, base11);
                this.shades[4] = ColorUtil.adjustBrightness(0.73d, base11);
                this.shades[5] = ColorUtil.adjustBrightness(0.88d, base11);
                return;
            case 6:
                int base12 = cp.getColorByName("accent4") | (-16777216);
                this.shades[0] = ColorUtil.adjustBrightness(-0.3d, base12);
                this.shades[1] = ColorUtil.adjustBrightness(0.05d, base12);
                this.shades[2] = ColorUtil.adjustBrightness(0.3d, base12);
                this.shades[3] = ColorUtil.adjustBrightness(0.55d, base12);
                this.shades[4] = ColorUtil.adjustBrightness(0.73d, base12);
                this.shades[5] = ColorUtil.adjustBrightness(0.88d, base12);
                return;
            case 7:
                int base13 = cp.getColorByName("accent5") | (-16777216);
                this.shades[0] = ColorUtil.adjustBrightness(-0.3d, base13);
                this.shades[1] = ColorUtil.adjustBrightness(0.05d, base13);
                this.shades[2] = ColorUtil.adjustBrightness(0.3d, base13);
                this.shades[3] = ColorUtil.adjustBrightness(0.55d, base13);
                this.shades[4] = ColorUtil.adjustBrightness(0.73d, base13);
                this.shades[5] = ColorUtil.adjustBrightness(0.88d, base13);
                return;
            default:
                return;
        }
    }

    /**
     * The index picks shade index % 6, and shiftColor adds index / 6 to every channel. Index 14
     * gives shade 2 with each channel raised by 2, wrapping past 255. A negative index falls back
     * to shade 0.
     */
    public int getColor(int index) {
        if (index < 0) {
            return this.shades[0];
        }
        int shadeNum = index % this.shades.length;
        int calc = index / this.shades.length;
        int color = this.shades[shadeNum];
        if (calc != 0) {
            return shiftColor(color, calc);
        }
        return color;
    }
}
