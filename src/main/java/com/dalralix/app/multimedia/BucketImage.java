/*
 * Serializable model for one entry in a media grid: either a media item with paths, a description
 * and an optional duration, or a section title row. The title constructor sets the type to
 * BUCKET_TITLE and a sort flag and leaves every path null. Equality and hashing use the path
 * alone.
 */
package com.dalralix.app.multimedia;

import java.io.Serializable;
import java.util.Objects;

public  class BucketImage  implements Serializable {
	private String name;
	private EMultimediaType multimediaType;
	private String path;
	private String firstImageContainedPath;
	private int cantidad;
	private String duration;
	private String descr;
	private long durationMS;
	private boolean allowSort;
	private long modified;
	
	private boolean selected;
	
	private String id;
	
	/**
	 * A null duration leaves the formatted duration null and durationMS at 0.
	 */
	public BucketImage(EMultimediaType multimediaType,Long duration,String name,String descr,String path,String firstImageContainedPath){
		this.multimediaType=multimediaType;
		this.name=name;
		this.path=path;
		this.descr=descr;
		this.firstImageContainedPath=firstImageContainedPath;
		if(duration!=null){
			this.duration=calculateDuration(duration);
			this.durationMS=duration;
		}
	}
	
	public BucketImage(String name, boolean allowSort) {
		this.multimediaType=EMultimediaType.BUCKET_TITLE;
		this.name=name;
		this.allowSort=allowSort;
	}
	
	public long getDurationMS(){
		return durationMS;
	}
	
	
	private String calculateDuration(Long duration){
		return MultimediaUtils.getTimeFormat(duration);
	}

	public String getName() {

		return name;
	}

	public String getFirstImageContainedPath() {
		return firstImageContainedPath;
	}
	
	public int getCantidad() {
		return cantidad;
	}

	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}

	/**
	 * Image to show for the entry: the first contained image when one is set, otherwise the
	 * entry's own path.
	 */
	public String getPathFileImage(){
		
		if(getFirstImageContainedPath()==null){
			return getPath();
		}
		
		return getFirstImageContainedPath();
	}

	public String getPath() {
		
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public EMultimediaType getMultimediaType() {
		return multimediaType;
	}

	public String getDuration() {
		return duration;
	}

	public String getDescr() {
		return descr;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setId(String id){
		this.id=id;
	}
	public String getId(){
		return id;
	}
	
	/**
	 * Two entries are equal when their paths match, whatever their name, type or selection state.
	 * Title rows have no path.
	 */
	public boolean equals(Object obj){
		if(obj!=null && obj instanceof BucketImage){
			return Objects.equals(((BucketImage)obj).getPath(), getPath());
		}
		return false;
	}

	/**
	 * Hashes the path only, matching equals; title rows with no path all hash alike and compare
	 * equal to each other.
	 */
	public int hashCode(){
		return Objects.hashCode(getPath());
	}

	public void setModified(long modified) {
		this.modified=modified;
	}	

	public long getModified() {
		return this.modified;
	}

	public boolean isAllowSort() {
		return allowSort;
	}

	public void setName(String name){
		this.name=name;
	}	
	
}
