/*
 * Turns a stored type number back into an action object while saved edits are replayed. Each
 * class's getType must return the number of its case here, because ActionBatch writes getType
 * before each child and reads it back through create. For example, BorderAction returns 20 and
 * HideRowsAction returns 22.
 */
package com.lanrobex.office.excel.undo;

import com.lanrobex.office.excel.view.SheetState;

public class ActionFactory {
	public static final int RECORD_TYPE_0 = 0;
	public static final int RECORD_TYPE_1 = 1;
	public static final int RECORD_TYPE_2 = 2;
	public static final int RECORD_TYPE_3 = 3;
	public static final int RECORD_TYPE_4 = 4;
	public static final int RECORD_TYPE_5 = 5;
	public static final int RECORD_TYPE_6 = 6;
	public static final int RECORD_TYPE_7 = 7;
	public static final int RECORD_TYPE_8 = 8;
	public static final int RECORD_TYPE_9 = 9;
	public static final int RECORD_TYPE_10 = 10;
	public static final int RECORD_TYPE_11 = 11;
	public static final int RECORD_TYPE_12 = 12;
	public static final int RECORD_TYPE_13 = 13;
	public static final int RECORD_TYPE_14 = 14;
	public static final int RECORD_TYPE_15 = 15;
	public static final int RECORD_TYPE_16 = 16;
	public static final int RECORD_TYPE_17 = 17;
	public static final int RECORD_TYPE_18 = 18;
	public static final int RECORD_TYPE_19 = 19;
	public static final int RECORD_TYPE_20 = 20;
	public static final int RECORD_TYPE_21 = 21;
	public static final int RECORD_TYPE_22 = 22;
	public static final int RECORD_TYPE_23 = 23;
	public static final int RECORD_TYPE_24 = 24;
	public static final int RECORD_TYPE_25 = 25;

	/**
	 * Numbers without a case, which include 10, 14, 17 and anything below 0 or above 25, fall
	 * through the switch and return null. create only constructs the object; its stored fields are
	 * read afterwards by the caller's apply call, as ActionBatch does.
	 */
	public static Command create(int type) {
		Object action = null;
		switch (type) {
		case 0:
			action = new CellTextAction();
			break;
		case 1:
			action = new RowInsert();
			break;
		case 2:
			action = new GroupBase();
			break;
		case 3:
			action = new OutlineGroup();
			break;
		case 4:
			action = new ColumnSpanAction();
			break;
		case 5:
			action = new ColumnInsert();
			break;
		case 6:
			action = new ActionBatch();
			break;
		case 7:
			action = new SheetCondition();
			break;
		case 8:
			action = new ChildEdit();
			break;
		case 9:
			action = new SheetState();
			break;
		case 11:
			action = new LabelAction();
			break;
		case 12:
			action = new NameRemove();
			break;
		case 13:
			action = new NameEdit();
			break;
		case 15:
			action = new RegionClearAction();
			break;
		case 16:
			action = new ObjectRecordAction();
			break;
		case 18:
			action = new ColumnWidth();
			break;
		case 19:
			action = new FreezePane();
			break;
		case 20:
			action = new BorderAction();
			break;
		case 21:
			action = new ShowRowsAction();
			break;
		case 22:
			action = new HideRowsAction();
			break;
		case 23:
			action = new MergeRemove();
			break;
		case 24:
			action = new MergeAdd();
			break;
		case 25:
			action = new RangeRecordAction();
		}

		return (Command) action;
	}
}
