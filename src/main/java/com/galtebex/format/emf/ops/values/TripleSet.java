/*
 * Groups three Triple values read in sequence from one DataReader, nine ints in all; getSize sums
 * the three Triple sizes, giving 36.
 */
package com.galtebex.format.emf.ops.values;

import com.a.a.emf.parse.DataReader;

import java.io.IOException;

public class TripleSet{

	/*
	 * Helper class
	 * 3 Triples as values
	 * */

	Triple i,j,k;

	/**
	 * Leaves all three null; getSize throws NullPointerException until each one is set.
	 */
	public TripleSet(){
		i=null;j=null;k=null;
	}

	public TripleSet(DataReader reader) throws IOException {
		readFrom(reader);
	}

	public TripleSet(Triple val0, Triple val1, Triple val2){
		i=val0;j=val1;k=val2;
	}
	
	public Triple getFirst(){
		return i;
	}
	
	public Triple getSecond(){
		return j;
	}
	
	public Triple getThird(){
		return k;
	}


	/**
	 * Reads first, second and third in stream order, replacing any Triples already held.
	 */
	public void readFrom(DataReader reader) throws IOException{
		i=new Triple(reader);
		j=new Triple(reader);
		k=new Triple(reader);
	}

	public void setFirst(Triple val){
		i=val;
	}

	public void setSecond(Triple val){
		j=val;
	}

	public void setThird(Triple val){
		k=val;
	}

	public short getSize(){
		return (short) (i.getSize()+j.getSize()+k.getSize());
	}
}
