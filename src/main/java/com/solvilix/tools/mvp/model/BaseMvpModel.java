/*
 * Base model holding a context; its (Context) constructor is the form createModel calls.
 */
package com.solvilix.tools.mvp.model;

import android.content.Context;

public abstract class BaseMvpModel implements IMvpModel {

    protected Context context;

    public BaseMvpModel(Context context) {
        this.context = context;
    }
}
