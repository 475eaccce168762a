/*
 * Holds three ints, either read in order from a DataReader or set directly; getSize always returns
 * 12, three times four, whatever the values.
 */
package com.galtebex.format.emf.ops.values;

import com.a.a.emf.parse.DataReader;

import java.io.IOException;

public class Triple{
	
	/*
	 * Helper class
	 * 3 int values
	 * */
	
	int i,j,k;
	
	public Triple(){
		i=0;j=0;k=0;
	}
	
	public Triple(int val0, int val1, int val2){
		i=val0;j=val1;k=val2;
	}
	
	public Triple(DataReader reader) throws IOException {
		readFrom(reader);
	}
	
	/**
	 * Order matters: the first int in the stream becomes getFirst.
	 */
	public void readFrom(DataReader reader) throws IOException{
			i = reader.readInt();
			j = reader.readInt();
			k = reader.readInt();
	}
	
	public void setThird(int val){
		k=val;
	}
	
	public void setFirst(int val){
		i=val;
	}

	public void setSecond(int val){
		j=val;
	}

	public short getSize(){
		return 3*4;
	}
	
	public int getFirst(){
		return i;
	}

	public int getSecond(){
		return j;
	}
	
	public int getThird(){
		return k;
	}
}
