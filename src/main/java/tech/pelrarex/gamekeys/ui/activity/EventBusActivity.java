/*
 * Base activity that keeps each subclass registered with the shared event bus only between onStart
 * and onStop, so subclass @Subscribe methods receive events only while the activity is started.
 */
package tech.pelrarex.gamekeys.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import tech.pelrarex.gamekeys.ServiceLocator;

public abstract class EventBusActivity extends AppCompatActivity {

    private final EventBus eventBus;

    @Override
    protected void onStart() {
        super.onStart();
        this.eventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.eventBus.unregister(this);
    }

    public EventBusActivity() {
        this.eventBus = ServiceLocator.INSTANCE.getEventBus();
    }
}
