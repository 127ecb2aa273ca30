package no.evralia.cardboard.intro.page;

import java.io.Serializable;

/**
 * Content of one intro page, passed to IntroPageFragment in its arguments. A drawableResource of
 * -1 means the page has no picture.
 */
public class IntroductionPageConfig implements Serializable {
    public String headerText;
    public String contentText;
    public int drawableResource = -1;
}
