/*
 * Static round-robin store of ads. enqueue appends; dequeue returns the ad at index, lowers its
 * turns, and either removes it or moves the index on, wrapping to 0 at the end. rollback drops the
 * last dequeued ad after a click.
 */
package com.ads.adlib_android;

import java.util.ArrayList;
import java.util.List;

public final class AdQueue {
	
	private static List queue = new ArrayList();
	public static int index = 0;
	private static AdData lastAd;
	
	public static int size() {		
		return queue.size();
	}
	
	public static synchronized void enqueue(AdData adata) {
		
		AdUtils.logDebug("aqueue", "adata Enqueue adid :" + adata.getAdId());
		queue.add(adata);		
	}
	
	public static synchronized AdData dequeue() {
		if (size() <= 0)
            return null;		
		if(index>=queue.size()) index = 0;		
		AdData adata = (AdData)queue.get(index);
		lastAd = adata;
		adata.setTurns(adata.getTurns()-1);
		// Example: with [A(2), B(1)] and index 0, the calls give A (index becomes 1), then B
		// (removed, index stays 1), then A again after the wrap.
		if(adata.getTurns()<=0){
			queue.remove(index);
		}else{
			index++;
		}
		
		AdUtils.logDebug("aqueue", "adata Dequeue adid : " + adata.getAdId());
		return adata;
	}
	
	public static synchronized void rollback(){
		
		try {
			if(index>0){
				// Removes the ad only if the slot just behind the index still holds the last
				// dequeued ad.
				if(queue.get(index-1) == lastAd){
					index--;
					queue.remove(index);
				}
			}else{
				index = 0;
			}
		} catch (Exception e) {e.printStackTrace();}
		
	}
	
	
}
