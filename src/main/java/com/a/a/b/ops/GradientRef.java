/*
 * Holds the start and end vertex indices of one gradient mesh entry.
 */
package com.a.a.b.ops;

class GradientRef {
    int startVertex;
    int endVertex;
    final GradientFillRecord owner;

    GradientRef(GradientFillRecord owner) {
        this.owner = owner;
    }
}
