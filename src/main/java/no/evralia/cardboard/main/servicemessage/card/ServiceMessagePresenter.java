/*
 * Drives a service message card view from a ServiceMessage: setServiceMessage stores the message
 * and pushes its button states, colours and texts to the view, and onViewAttached replays the
 * stored message onto a newly attached view. The view and the action listener are both held
 * weakly, so the presenter does not keep them alive. The action and close calls forward the
 * current message to the listener, which must be set through setServiceMessageActionListener
 * before either is called.
 */
package no.evralia.cardboard.main.servicemessage.card;

import android.text.TextUtils;

import java.lang.ref.WeakReference;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;

public class ServiceMessagePresenter implements ServiceMessageContract.Presenter {

    /**
     * Weak so a discarded view can be collected, after which getActivity returns null.
     */
    private final WeakReference<ServiceMessageContract.View> weakActivity;
    private WeakReference<ServiceMessageActionListener> weakRemoveListener;
    private ServiceMessage serviceMessage;

    public ServiceMessagePresenter(ServiceMessageContract.View serviceMessageCardView) {
        weakActivity = new WeakReference<>(serviceMessageCardView);
    }

    @Override
    public void onViewResumed() {
    }

    @Override
    public void onViewAttached() {
        // Relies on setServiceMessage having already run with a non-null message, because its
        // fields are read again here.
        setServiceMessage(serviceMessage);
    }

    @Override
    public void onViewDetached() {
    }

    @Override
    public void setServiceMessage(ServiceMessage serviceMessage) {
        this.serviceMessage = serviceMessage;
        // The action button shows only for a non-empty URL, with the message's own text, or the
        // default text when that text is empty.
        if (!TextUtils.isEmpty(serviceMessage.messageActionUrl)) {
            getActivity().setActionButtonVisibility(true);
            if (!TextUtils.isEmpty(serviceMessage.messageActionText)) {
                getActivity().setActionButtonText(serviceMessage.messageActionText);
            } else {
                getActivity().setActionButtonDefaultText();
            }
        } else {
            getActivity().setActionButtonVisibility(false);
        }

        // The separator shows when either the action button or the close button shows, so a pinned
        // message with no URL hides all three.
        getActivity().setSeparatorButtonVisibility(!TextUtils.isEmpty(serviceMessage.messageActionUrl) || !serviceMessage.messageIsPinned);
        getActivity().setCloseButtonVisibility(!serviceMessage.messageIsPinned);
        getActivity().setBackgroundForMessageType(serviceMessage.serviceMessageType);
        getActivity().setTitleTextColor(serviceMessage.serviceMessageType);
        getActivity().setServiceMessageTitle(serviceMessage.messageTitle);
        getActivity().setServiceMessageDescription(serviceMessage.messageDescription);
    }

    @Override
    public void executeServiceMessageAction() {
        if (weakRemoveListener.get() != null) {
            weakRemoveListener.get().executeServiceMessageAction(serviceMessage);
        }
    }

    @Override
    public void removeServiceMessageCard() {
        if (weakRemoveListener.get() != null) {
            weakRemoveListener.get().removeServiceMessageCard(serviceMessage);
        }
    }

    private ServiceMessageContract.View getActivity() {
        return weakActivity.get();
    }

    @Override
    public void setServiceMessageActionListener(ServiceMessageActionListener serviceMessageCardListener) {
        this.weakRemoveListener = new WeakReference<>(serviceMessageCardListener);
    }
}
