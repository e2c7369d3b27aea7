package com.garsatro.view;

/**
 * A child that roots a stack of ParentActivity; told each time its root is shown, with the index
 * of the visible child.
 */
public interface IRootChild {

    public void onChangeRoot(int idres);

}
