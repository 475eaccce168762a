package com.galtebex.decoder;

import android.graphics.Bitmap;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WmfPngScratchTest {
    @Test
    public void save() throws Exception {
        Files.write(Paths.get("/work/main/target-wmf-scratch/wmf/test2.wmf"), new WmfDecoderTest.Wmf().header(2)
                .rec(0x020B, 1000, 1000).rec(0x020C, 800, 800)
                .pen(0, 0, WmfDecoderTest.RED).pen(0, 25, WmfDecoderTest.GREEN).rec(0x01F0, 0)
                .pen(0, 0, WmfDecoderTest.BLUE).select(0)
                .rec(0x0325, 3, 1100, 1100, 1700, 1100, 1700, 1700).select(1)
                .rec(0x0817, 1100, 1200, 1200, 1300, 1300, 1300, 1100, 1100).bytes());
        Files.write(Paths.get("/work/main/target-wmf-scratch/wmf/test1.wmf"), WmfDecoderTest.userPicture());
        new java.io.File("/work/main/target-wmf/png").mkdirs();
        for (String f : new java.io.File("/work/main/target-wmf-scratch/wmf").list()) {
            Bitmap bm = WmfDecoderTest.decode(Files.readAllBytes(Paths.get("/work/main/target-wmf-scratch/wmf", f)));
            System.out.println(f + " -> " + (bm == null ? "null" : bm.getWidth() + "x" + bm.getHeight()));
            if (bm != null) try (FileOutputStream o = new FileOutputStream("/work/main/target-wmf/png/" + f + ".png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, o); }
        }
    }
}
