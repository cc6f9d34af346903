package com.garronix.ygcar.widget.swiplistview;

public interface SwipeXListViewListener {

	/**
	 * If positions come in descending order, removing them in array order keeps the remaining
	 * indexes valid.
	 */
	public void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when the list has changed.
	 */
	public void onListChanged();

	/**
	 * Called when the user has moved his finger while swiping.
	 * 
	 * @param position
	 *            The position you're currently dragging
	 * @param x
	 *            The current translation of the dragged item
	 */
	public void onMove(int position, float x);

 
	public void onOpened(int position, boolean toRight);

  
	public void onClosed(int position, boolean fromRight);

  
	/**
	 * Returns the swipe mode to use for the item at this position.
	 */
	public int onChangeSwipeMode(int position);
	
 
	public void onChoiceChanged(int position, boolean selected);

   
	public void onChoiceStarted();

   
	public void onChoiceEnded();

    
	public void onFirstListItem();

   
	public void onLastListItem();
 

	public void onStartOpen(int position, int action, boolean right);

  
	public void onStartClose(int position, boolean right);

   
	public void onClickFrontView(int position);

    
	public void onClickBackView(int position);
}
