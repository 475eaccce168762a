// Stand-in for the customised POI class hssf.record.C (a cell's value record), over real POI's CellValueRecordInterface.
package org.apache.poi.hssf.record;

import org.apache.poi.hssf.record.aggregates.FormulaRecordAggregate;
import org.apache.poi.hssf.record.aggregates.SharedValueManager;

/**
 * Wraps a cell value record; clone copies a formula's records but gives the copy an empty
 * SharedValueManager.
 */
public class C implements Cloneable {
	public final CellValueRecordInterface record;

	public C(CellValueRecordInterface record) { this.record = record; }

	public short aH() { return record.getXFIndex(); }

	@Override
	public Object clone() {
		if (record instanceof FormulaRecordAggregate) {
			FormulaRecordAggregate f = (FormulaRecordAggregate) record;
			StringRecord s = f.getStringRecord();
			return new C(new FormulaRecordAggregate((FormulaRecord) f.getFormulaRecord().clone(),
					s == null ? null : (StringRecord) s.clone(), SharedValueManager.createEmpty()));
		}
		return new C((CellValueRecordInterface) ((Record) record).clone());
	}
}
