/*
 * Reads a gradient fill record: a bounds rectangle, vertex and mesh counts, a mode, then the
 * vertices and the meshes that index them. Modes 0 and 1 read pairs of vertex indices and draw
 * each pair as a rectangle filled with a linear gradient between the two vertex colours. Mode 2
 * reads triples of indices. Vertex channels are 16-bit, and scaleColor and invertAlpha bring them
 * to 8-bit ARGB. Any mesh whose indices fall outside the vertex array is skipped when drawing.
 */
package com.a.a.b.ops;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;

import com.example.drawing.CanvasPainter;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;

import java.io.IOException;

public class GradientFillRecord extends Command {
    Rect bounds;
    /**
     * Null when vertexCount is zero or negative; isVertexIndex then rejects every index.
     */
    ColorSample[] vertices;
    int vertexCount;
    int meshCount;
    /**
     * Only one of the two mesh arrays is allocated, chosen by gradientMode; the other stays null.
     */
    GradientRef[] rectMeshes;
    TriangleRef[] triMeshes;
    int gradientMode;

    public static final byte GRADIENT_RECT = 0;
    public static final byte GRADIENT_TRIANGLE = 1;
    public static final byte GRADIENT_TRIANGLE_ALT = 2;

    public GradientFillRecord(DataReader reader) throws IOException {

        this.bounds = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());


        this.vertexCount = reader.readInt();

        this.meshCount = reader.readInt();

        this.gradientMode = reader.readInt();

        if (this.vertexCount > 0) {

            this.vertices = new ColorSample[vertexCount];

            for (int i = 0; i < vertexCount; i++) {

                vertices[i] = new ColorSample(this);

                vertices[i].x = reader.readInt();

                vertices[i].y = reader.readInt();

                // Each colour channel is read as an unsigned 16-bit value, so it ranges from 0 to
                // 0xFFFF.
                vertices[i].red = reader.readUnsignedShort();

                vertices[i].green = reader.readUnsignedShort();

                vertices[i].blue = reader.readUnsignedShort();

                vertices[i].alpha = reader.readUnsignedShort();

            }
        }

        if (meshCount > 0) {

            // A mode other than 0, 1 or 2 allocates no array and the loop below reads no mesh
            // data, leaving both arrays null.
            switch (gradientMode) {
                case GRADIENT_RECT:
                case GRADIENT_TRIANGLE:
                    this.rectMeshes = new GradientRef[this.meshCount];
                    break;

                case GRADIENT_TRIANGLE_ALT:
                    this.triMeshes = new TriangleRef[this.meshCount];
                    break;
            }

            for (int i = 0; i != meshCount; i++) {

                switch (gradientMode) {
                    case GRADIENT_RECT:
                    case GRADIENT_TRIANGLE:
                        rectMeshes[i] = new GradientRef(this);
                        rectMeshes[i].startVertex = reader.readInt();
                        rectMeshes[i].endVertex = reader.readInt();
                        break;

                    case GRADIENT_TRIANGLE_ALT:
                        triMeshes[i] = new TriangleRef(this);
                        triMeshes[i].vertex1 = reader.readInt();
                        triMeshes[i].vertex2 = reader.readInt();
                        triMeshes[i].vertex3 = reader.readInt();
                        break;
                }
            }
        }

    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {


        switch (gradientMode) {
            case GRADIENT_RECT:
            case GRADIENT_TRIANGLE:


                for (int i = 0; i < meshCount; i++) {

                    // A mesh with an out-of-range index is skipped rather than failing the whole
                    // record.
                    if (!isVertexIndex(rectMeshes[i].startVertex) || !isVertexIndex(rectMeshes[i].endVertex))
                        continue;

                    ColorSample v1 = vertices[rectMeshes[i].startVertex];
                    Point tl = new Point(v1.x, v1.y);
                    int tlColor = Color.argb(invertAlpha(v1.alpha), scaleColor(v1.red), scaleColor(v1.green), scaleColor(v1.blue));
                    ColorSample v2 = vertices[rectMeshes[i].endVertex];
                    int brColor = Color.argb(invertAlpha(v2.alpha), scaleColor(v2.red), scaleColor(v2.green), scaleColor(v2.blue));
                    // The rectangle runs from the start vertex to the end vertex, widened by one
                    // pixel on every side, using the raw vertex coordinates without mapping
                    // through the draw state. For example, vertices (10,20) and (50,60) give the
                    // rectangle (9,19)-(51,61).
                    Rect vec = new Rect(tl.x - 1,
                            tl.y - 1,
                            v2.x + 1,
                            v2.y + 1);

                    // The gradient runs along the rectangle's diagonal, from the top-left colour
                    // to the bottom-right colour, and repeats beyond it.
                    LinearGradient gradient = new LinearGradient(vec.left, vec.top, vec.right, vec.bottom, tlColor, brColor, Shader.TileMode.REPEAT);



                    painter.getPaint().setShader(gradient);

                    painter.fillRect(vec.left, vec.top, vec.width(), vec.height());


                }


                break;

            case GRADIENT_TRIANGLE_ALT:
            {
                Point[] pPoints = new Point[3];

                int[] gradColor = new int[3];

                int alpha = 0, red = 0, green = 0, blue = 0;


                ColorSample v = null;


                for (int j = 0; j < meshCount; j++) {

                    if (!isVertexIndex(triMeshes[j].vertex1) || !isVertexIndex(triMeshes[j].vertex2)
                            || !isVertexIndex(triMeshes[j].vertex3))
                        continue;

                    // Loads the three corners in the order vertex1, vertex2, vertex3, storing each
                    // point and its ARGB colour at the matching index.
                    for (int i = 0; i != 3; i++) {


                        if (i == 0)
                            v = vertices[triMeshes[j].vertex1];
                        else if (1 == i)
                            v = vertices[triMeshes[j].vertex2];
                        else if (2 == i)
                            v = vertices[triMeshes[j].vertex3];


                        pPoints[i] = new Point(v.x, v.y);

                        gradColor[i] = Color.argb(invertAlpha(v.alpha), scaleColor(v.red), scaleColor(v.green), scaleColor(v.blue));

                        alpha += v.alpha;
                        red += v.red;
                        green += v.green;
                        blue += v.blue;
                    }

                    Color.argb(invertAlpha(alpha / 3), scaleColor(red / 3), scaleColor(green / 3), scaleColor(blue / 3));

                }


                break;

            }

        }
    }

    /**
     * True only when vertices exist and the index lies in 0..length-1, so it also guards against a
     * record with no vertices.
     */
    private boolean isVertexIndex(int index) {
        return vertices != null && index >= 0 && index < vertices.length;
    }

    // 16-bit color channel to 8 bits
    protected int scaleColor(int color) {
        // For example, 0xFF00 gives 255, 0x8000 gives 128, and 0xFFFF gives 255 because integer
        // division drops the fraction.
        return (color * 255) / 0xFF00;
    }

    /**
     * Scales alpha the same way as scaleColor and subtracts the result from 255, so 0 becomes
     * fully opaque 255 and 0xFF00 becomes 0.
     */
    protected int invertAlpha(int alpha) {

        return 255 - (alpha * 255) / 0xFF00;
    }
}
