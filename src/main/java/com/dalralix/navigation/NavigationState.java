/*
 * Holds the serializable navigation position: a stack of visited parents, the active search text,
 * the root parent id, a 1-based current page and a count of elements fetched so far. Paging moves
 * forward with incrCurrentPage and incrElementsFetched and starts over with
 * resetNavigationStatusVariables.
 */
package com.dalralix.navigation;

import com.dalralix.model.ObjectBasic;

import java.io.Serializable;
import java.util.Stack;

/**
 * La pila de nivles de navegación
 */

public class NavigationState   implements Serializable {

    private Stack<ObjectBasic>              navStack;
    private String searchText;
    private int currentPage;
    private String rootParentId;
    private int cantElementsFetched;

    public NavigationState()  {

        currentPage = 1;
        // Pages start at 1, so the repositories' offset (currentPage - 1) * size begins at 0.
        navStack = new Stack<ObjectBasic>();
    }

    public Stack<ObjectBasic>        getNavStack() {
        return navStack;
    }

    public void                    setRootParentId( String rootParentId_ ) {
        rootParentId = rootParentId_;
    }
    public String                  getRootParentId() {
        return rootParentId;
    }

    public void                   incrCurrentPage() {
        currentPage++;
    }
    public int                    getCurrentPage() {
        return currentPage;
    }

    /**
     * Leaves the stack, search text and root id untouched.
     */
    public void                   resetNavigationStatusVariables() {
        currentPage = 1;
        cantElementsFetched = 0;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getCantElementsFetched() {
        return cantElementsFetched;
    }
    public void incrElementsFetched( int incr ) {
        this.cantElementsFetched += incr;
    }


    public String getChainTracking() {

        StringBuilder sb = new StringBuilder();

        // A Stack iterates from bottom to top, so names run from the first level to the current
        // one, each followed by a bar, as in "Music|Rock|"; an empty stack gives an empty string.
        for (ObjectBasic objectBasic: this.getNavStack()) {
            sb.append(objectBasic.getName()).append("|");
        }

        return sb.toString();
    }
}
