/*
 * Queue operations declared on top of Collection, with the same method shapes as java.util.Queue.
 */
package com.talsaria.common;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {
	
	boolean add(E object);
	
	E element();
	
	boolean offer(E o);
	
	E peek();
	
	E poll();
	
	E remove();

}
