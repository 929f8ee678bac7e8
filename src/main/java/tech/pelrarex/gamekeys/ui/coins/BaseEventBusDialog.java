/*
 * A Fragment base that subscribes itself to the shared EventBus only while resumed and calls the
 * dismissDialog hook once its view is destroyed.
 */
package tech.pelrarex.gamekeys.ui.coins;

import org.greenrobot.eventbus.EventBus;

import androidx.fragment.app.Fragment;

import tech.pelrarex.gamekeys.ServiceLocator;

public abstract class BaseEventBusDialog extends Fragment {

    private final EventBus eventBus = ServiceLocator.INSTANCE.getEventBus();

    /**
     * Empty by default; subclasses override it to react after onDestroyView.
     */
    public void dismissDialog() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    protected final EventBus getEventBus() {
        return eventBus;
    }
}
