/*
 * Holds one chat-style text entry with its alternative texts, a confidence score, a flag for
 * whether the alternatives are shown and an int state, all in public mutable fields. The two
 * update methods let one object be reused in place instead of built anew.
 */
package com.client.talnovex.restyle.db;

public class OneComment {


    // boolean variable so we can distinguish between the
    // person sending the message and the person receiving it
    public boolean left;
    public String[] alternatives;
    public boolean showAlternatives;
    public double confidence;
    public String comment;
    public int state;

    public OneComment(boolean left, String comment, String[] alternatives, double confidence, boolean showAlternatives, int state) {
        super();
        this.left = left;
        this.comment = comment;
        this.confidence = confidence;
        this.alternatives = alternatives;
        this.showAlternatives = showAlternatives;
        this.state = state;
    }

    /**
     * Updates every field except left, so the entry stays on the same side. The alternatives array
     * reference is stored as given.
     */
    public void replaceString(String newString, String[] alternatives, double confidence, boolean showAlternatives, int state) {
        this.comment = newString;
        this.confidence = confidence;
        this.alternatives = alternatives;
        this.showAlternatives = showAlternatives;
        this.state = state;
    }

    /**
     * Overwrites every field including left, so the object can be reused for an entry from the
     * other side.
     */
    public void setNewComment(boolean left, String comment, String[] alternatives, double confidence, boolean showAlternatives, int state) {
        this.left = left;
        this.comment = comment;
        this.confidence = confidence;
        this.alternatives = alternatives;
        this.showAlternatives = showAlternatives;
        this.state = state;
    }

    public double getConfidence() {
        return confidence;
    }

    /**
     * Only this flag changes; the text, alternatives and state stay as they were.
     */
    public void setShowAlternatives(boolean val){
        showAlternatives = val;
    }

    public boolean alternativesIsShowed(){
        return showAlternatives;
    }
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
