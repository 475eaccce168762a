/*
 * A Command subclass with only an empty constructor.
 */
package com.a.a.b.ops.bitmap;

import com.a.a.emf.parse.Command;

public class EmptyOp extends Command {

    public EmptyOp() {

    }
}
