/*
 * Contract shared by the net-service, selector and zone entities: named, iconed, ordered, hideable
 * menu entries with change tracking.
 */
package com.obmelio.obmelioRemote.model.entity;

public interface IMenuDeviceItem<T> extends Comparable<T> {

	String getId();

	String getName();
	void setName(String value);

	int getIcoId();
	void setIcoId(int value);

	int getSeq();
	void setSeq(int value);

	boolean isVisible();
	void setIsVisible(boolean value);

	void resetChanged();
	boolean isChanged();
}
