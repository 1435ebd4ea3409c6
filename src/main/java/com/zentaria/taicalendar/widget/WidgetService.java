package com.zentaria.taicalendar.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Supplies the RemoteViewsFactory that fills the widget's ListView.
 */
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new WidgetListProvider is built per request from the application context.
        return new WidgetListProvider(this.getApplicationContext(), intent);
    }

}
