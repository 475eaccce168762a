package com.lanrobex.office.excel.chart.parse;

public class ColorUtil
{

    /**
     * Shifts the luminosity of a color: positive amounts move it towards white,
     * negative amounts towards black.
     */
    public static int adjustBrightness(double amount, int argb) {
        // A zero amount returns the input unchanged, alpha included.
        if (0.0 != amount) {
            int hslColor = rgbToHsl(argb);

            int hue = (0xFF & (hslColor >> 16));
            int lum = (0xFF & (hslColor >> 8));
            int saturation = (0xFF & (hslColor >> 0));
            double tint = amount;

            if (tint >= 0.0) {
                // Lightens by blending towards 255: with lum 100 and tint 0.5 the result is
                // 100*0.5 + (255 - 127.5) = 177.
                lum = (int) ( (double) lum * ( 1.0 - tint ) + ( 255.0 - 255.0 * ( 1.0 - tint ) ) );
            } else {
                // Darkens by scaling towards 0: with lum 200 and tint -0.3 the result is 140.
                lum = (int) ( (double) lum * ( 1.0 + tint ) );
            }

            // A tint outside -1..1 can push luminosity out of 0..255, so it is clamped before
            // packing.
            if (lum > 0xFF) {
                lum = 0xFF;
            }
            if (lum < 0) {
                lum = 0;
            }

            // The result is always fully opaque, because hslToRgb sets the alpha byte, whatever
            // the input alpha was.
            argb = hslToRgb(hue, lum, saturation);
        }

        return argb;
    }

    /**
     * Creates a variant of an input color by boosting green and then
     * re-tuning hue, luminosity and saturation depending on the dominant channel.
     * Colors whose saturation exceeds 180 are only made opaque.
     */
    public static int toAccentVariant(int argb) {
        
        int red = (0xFF & (argb >> 16));
        int green = (0xFF & (argb >> 8));
        int blue = (0xFF & argb);
    
        // Green is boosted by 30% only when it lies between red and blue, for example 100 becomes
        // 130.
        if (green <= red && green >= blue) {
            green = green * 130 / 100;
            if (green > 0xFF) {
                green = 0xFF;
            }
        }
        
        //make sure it's completely opaque
        argb = (0xFF << 24) | (red << 16) | (green << 8) | blue;
            
        int hslColor = rgbToHsl(argb);

        int hue = (0xFF & (hslColor >> 16));
        int light = (0xFF & (hslColor >> 8));
        // The +1 means a grey input (saturation 0) still becomes colored: 1 * 80 = 80.
        int saturation = (0xFF & (hslColor >> 0)) + 1;
        
        if (saturation <= 180) {
            // Any saturation from 4 up reaches 255 after this scaling, so almost every accepted
            // color ends up fully saturated.
            saturation = saturation * 80;
            if (saturation > 255) 
                saturation = 255;
            argb = hslToRgb(hue, light, saturation);
            
            red = (0xFF & (argb >> 16));
            green = (0xFF & (argb >> 8));
            blue = (0xFF & argb);
            
             // HSL is recomputed from the converted RGB, so the adjustments below start from the
             // rounded values rather than the pre-conversion ones.
             hslColor = rgbToHsl(argb);
                 
             hue = (0xFF & (hslColor >> 16));
             light = (0xFF & (hslColor >> 8));
             saturation = (0xFF & (hslColor >> 0));
                 
            // If no channel exceeds the others by 50%, the fully saturated color from line 70 is
            // returned unchanged.
            if (isGreenDominant(red, green, blue)) {
                hue = hue * 89 / 100 ;
                light = light * 96/100;
                saturation = saturation * 40 / 100 ;
                argb = hslToRgb(hue, light * 90/100, saturation);
            } else {
                if (isRedDominant (red, green, blue)) {
                    hue = hue * 118 / 100;
                    if (hue > 255) {
                        hue = 255;
                    }
                    saturation = saturation * 60 / 100;
                    
                    // Luminosity is raised by 67% and capped at 230, so red-dominant results never
                    // reach white.
                    light = light * 167/ 100;
                    if (light > 230) {
                        light = 230;
                    }
                    argb = hslToRgb(hue, light * 90/100, saturation);
                } else if (isBlueDominant(red, green, blue)) {
                    hue = hue * 92 / 100;
                    saturation = saturation * 42 / 100;
                    argb = hslToRgb(hue, light * 90/100, saturation);
                }
            }
        }
        
        return argb;
    }

    
    /**
     * A channel is dominant only when it is at least 1.5 times each other channel, so at most one
     * of these checks can hold for a non-black color.
     */
    protected static boolean isBlueDominant(int red, int green, int blue) {
        //blue's biggest
        return (blue >= red * 150 / 100 && blue >= green *150 / 100);
    }


    protected static boolean isGreenDominant(int red, int green, int blue) {
        //green's biggest 
        return  (green >= red * 150 / 100 && green >= blue *150 / 100);
  }

    protected static boolean isRedDominant(int red, int green, int blue) {
       return  (red >= green * 150 / 100 && red >= blue * 150 / 100); 
    }


    /**
     * Converts hue, luminosity and saturation (each 0..255) to an opaque ARGB color.
     */
    public static int hslToRgb(int hue, int luminosity, int saturation)
    {

        int temp1;
        int temp2;
        int tr, tg, tb;

        int rgb = 0;

        if (saturation == 0) {
            rgb = luminosity | (luminosity << 8) |
                    (luminosity << 16);
        } else {
            if (luminosity <= 0x7f) {
                // This is the integer form of the standard HSL "q" term on the 0..255 scale, with
                // +127 used to round to nearest.
                temp1 = ( ( 255 + saturation ) * luminosity + 127 ) / 255;
            } else {
                temp1 =
                        luminosity + saturation -
                        ( ( ( luminosity * saturation ) + 127 ) / 255 );
            }

            // temp2 is the lower bound of the channel range and temp1 the upper bound; each
            // channel is interpolated between them.
            temp2 = ( luminosity * 2 ) - temp1;

            // 0x55 (85) is one third of the 255 hue circle, so red and blue are offset by plus and
            // minus 120 degrees.
            tr = hueToChannel(temp2, temp1, hue + 0x55);
            tg = hueToChannel(temp2, temp1, hue);
            tb = hueToChannel(temp2, temp1, hue - 0x55);

            rgb = tr << 16 | tg << 8 | tb;
        }
        return 0xFF000000 | rgb;
    }

    /**
     * Converts an RGB color to HSL packed as hue &lt;&lt; 16 | luminosity &lt;&lt; 8 | saturation.
     */
    public static int rgbToHsl(int color)
    {
        int red = (0xFF & (color >> 16));
        int green = (0xFF & (color >> 8));
        int blue = (0xFF & (color >> 0));
        
        int max = max(max(red, green), blue);
        int min = min(min(red, green), blue);
        
        int result = 0;
        // Luminosity is the average of the max and min rgb color intensities.
        int l = ( max + min ) / 2;

        // Saturation
        int delta = max - min;

        // catch 0 case, saturation is 0 or undefined.
        final int s;
        int h;
        
        // Greys get hue 0 and saturation 0, so they convert back to a grey in hslToRgb.
        if (delta == 0) { 
            s = 0;
            h = 0; //actually undefined.
        } else {
            
            if (l > 0x7f) {
                s = ((delta*255) +   (0xFF*2-max-min)/2) / (0xFF*2-max-min);
                
            } else {
                s = ((delta*255) + ((max+min)/2)) / (max + min) ;
            }

            // Hue
            // Determine hue based on which color channel has the max intensity.
            final int mr = ( ( (max - red) * 42 ) + (delta / 2 )) / delta;
            final int mg = (( (max - green) * 42 ) + (delta / 2 )) / delta;
            final int mb = (( (max - blue) * 42 ) + (delta / 2 )) / delta;

            if (red == max) {
                h = mb - mg;  // Resulting hue between yellow and magenta
            } else if (green == max) {
                h = 0x55 + mr - mb;  // Resulting hue between yellow and cyan
            } else { // blue == max
                h = 0xAA + mg - mr;  // Resulting hue between magenta and cyan
            }

            // The wrap uses 255, not 256, matching hueToChannel, so hue 0 and 255 meet on the
            // circle.
            if (h < 0) {
                h += 0xFF;
            }
            if (h > 0xFF) {
                h -= 0xFF;
            }
        }
        
        result |= (h<<16);
        result |= (l<<8);
        result |= (s);
        return result;
    }
    
    /**
     * Ties favour the later argument: maxOfThree(5, 5, 3) returns 3.
     */
    public static int maxOfThree(int a, int b, int c) {
        if (a > b) {
            if (a > c) {
                return a;
            }
        } else if (b > c) { 
            return b;
        }
        return c;
    }
    
    protected static int max(int a, int b) {
            return a > b ? a : b;
    }

    protected static int min(int a, int b) {
        return a < b ? a : b;
    }

    protected static int hueToChannel(int p, int q, int t) {
        // wrap the hue into 0..255
        if( t < 0 )
            t += 0xFF;
        // Only one wrap is applied, so callers must pass hues within -255..510.
        if( t > 0xFF )
            t -= 0xFF;
        // rising edge from p towards q
        if( t < 0x2A ) {
            // This gives a linear ramp over hue 0..41: at t=21 the result is p plus half of (q -
            // p).
            return p + ( ( (t) * ( q - p ) + 21 ) / 42 );
        } 
        if( t < 0x7F )
            return (q);
        // falling edge from q back towards p
        if( t < 0xAA ) {
            return p + ( ( (0xAA - t) * ( q - p ) + 21 ) / 42 );
        } else {
            return (p);
        }
    }
}
