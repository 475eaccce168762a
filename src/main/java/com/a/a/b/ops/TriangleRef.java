/*
 * Holds the three vertex indices of one triangle gradient mesh.
 */
package com.a.a.b.ops;

class TriangleRef {
    int vertex1;
    int vertex2;
    int vertex3;
    final GradientFillRecord owner;

    TriangleRef(GradientFillRecord owner) {
        this.owner = owner;
    }
}
