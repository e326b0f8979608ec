package com.galnovio.wonderfie.template.object;

/**
 * Makes an empty template object of a stored template type: 1 scene, 4 magazine, 5 font (the
 * values their getTempType returns). The classes are named by the TemplateObject constants.
 */
public final class TemplateFactory {

    private TemplateFactory() {
    }

    /**
     * Returns null for any other type, or when the class cannot be made.
     */
    public static TemplateObject create(int type) {
        String className;
        switch (type) {
            case 1:
                className = TemplateObject.SCENE;
                break;
            case 4:
                className = TemplateObject.MAGAZINE;
                break;
            case 5:
                className = TemplateObject.FONT;
                break;
            default:
                return null;
        }
        try {
            return (TemplateObject) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
