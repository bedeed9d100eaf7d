/*
 * Holds one mutable reference to the SlideView an item is bound to, read and replaced through the
 * accessors; it stays null until setSlideView is called.
 */
package com.melrenia.wearheart.bean;

import com.melrenia.wearheart.view.SlideView;

/**
 * Base of list items that can be slid open to show a delete action; the item remembers the row
 * view it is bound to.
 */
public class SlideBean {

    private SlideView slideView;

    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }
}
