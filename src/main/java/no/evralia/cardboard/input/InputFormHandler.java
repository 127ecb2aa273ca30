package no.evralia.cardboard.input;

/**
 * Implemented by the activity that hosts an InputFormFragment, which casts its activity to it.
 */
public interface InputFormHandler {

    /**
     * Called once every field of the form is valid and, where needed, the terms are accepted.
     */
    void onValidFormSubmitted(InputForm inputForm);
}
