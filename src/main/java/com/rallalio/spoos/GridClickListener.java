/*
 * Callback through which GridAdapter passes the tapped GridItem to its owner.
 */
package com.rallalio.spoos;

public interface GridClickListener {

    public void onItemClick(GridItem item);

}
