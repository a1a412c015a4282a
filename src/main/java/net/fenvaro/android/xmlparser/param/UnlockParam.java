/*
 * Holds the coin amounts, three content lines, and the image resource ids and texts for an unlock
 * button and a watch-video button. Instances come only from Builder.build, because the constructor
 * is private. The constructor copies each builder value once, and the built object can still be
 * changed through its setters afterwards. The builder's defaults are the ones that take effect:
 * default coin 5, current coin -1, sale coin 50, resource ids 0, and null strings.
 */
package net.fenvaro.android.xmlparser.param;

/**
 * Uniform configuration parameters of the Dialog
 */
public class UnlockParam {

    /*KEY*/
    private int m_defaultCoin = -1;

    /**
     * The constructor overwrites these field initializers, so they never show up in a built
     * instance. For example, new Builder().build().getCurrentCoin() returns -1, not 5, and
     * getDefaultCoin() returns 5, not -1.
     */
    private int currentCoin = 5;

    /*KEY*/
    private int saleCoin = 50;

    /**
     * content top
     */
    private String m_contentLine1;

    /**
     * content center
     */
    private String m_contentLine2;

    /**
     * content bottom
     */
    private String m_contentLine3;


    /*optional*/
    /**
     * unlock button picture
     */
    private int m_unlockButtonImageResources;

    /**
     * unlock button text
     */
    private String m_unlockButtonText;


    /*optional*/
    /**
     * watch video button picture
     */
    private int m_watchVideoButtonImageResources;

    /**
     * watch video button text
     */
    private String m_watchVideoButtonText;

    /**
     * Copies every builder field. The copies are primitives and String references, so changing the
     * builder afterwards does not alter an instance that is already built.
     */
    private UnlockParam(Builder builder) {

        this.m_defaultCoin = builder.m_defaultCoin;
        this.currentCoin = builder.currentCoin;
        this.saleCoin = builder.saleCoin;


        this.m_contentLine1 = builder.m_contentLine1;
        this.m_contentLine2 = builder.m_contentLine2;
        this.m_contentLine3 = builder.m_contentLine3;

        this.m_unlockButtonImageResources = builder.m_unlockButtonImageResources;
        this.m_unlockButtonText = builder.m_unlockButtonText;

        this.m_watchVideoButtonImageResources = builder.m_watchVideoButtonImageResources;
        this.m_watchVideoButtonText = builder.m_watchVideoButtonText;
    }

    /**
     * Returns the builder value, -1 if none was set, or the last value passed to setCurrentCoin.
     */
    public int getCurrentCoin() {
        return currentCoin;
    }


    /**
     * Changes only this instance; the builder and other instances built from it keep their values.
     */
    public void setCurrentCoin(int currentCoin) {
        this.currentCoin = currentCoin;
    }

    /**
     * Returns 5 unless the builder or setDefaultCoin supplied another value.
     */
    public int getDefaultCoin() {
        return m_defaultCoin;
    }

    public void setDefaultCoin(int m_defaultCoin) {
        this.m_defaultCoin = m_defaultCoin;
    }

    /**
     * Returns 50 unless the builder or setSaleCoin supplied another value.
     */
    public int getSaleCoin() {
        return saleCoin;
    }

    public void setSaleCoin(int saleCoin) {
        this.saleCoin = saleCoin;
    }


    /**
     * Returns null when the builder never set this line; the other two content lines behave the
     * same way.
     */
    public String getContentLine1() {
        return m_contentLine1;
    }

    public void setContentLine1(String m_contentLine1) {
        this.m_contentLine1 = m_contentLine1;
    }

    public String getContentLine2() {
        return m_contentLine2;
    }

    public void setContentLine2(String m_contentLine2) {
        this.m_contentLine2 = m_contentLine2;
    }

    public String getContentLine3() {
        return m_contentLine3;
    }

    public void setContentLine3(String m_contentLine3) {
        this.m_contentLine3 = m_contentLine3;
    }

    /**
     * Returns 0 when the builder never set a resource id; the watch-video image behaves the same
     * way.
     */
    public int getUnlockButtonImageResources() {
        return m_unlockButtonImageResources;
    }

    public void setUnlockButtonImageResources(int m_unlockButtonImageResources) {
        this.m_unlockButtonImageResources = m_unlockButtonImageResources;
    }

    /**
     * Returns null when no unlock button text was given.
     */
    public String getUnlockButtonText() {
        return m_unlockButtonText;
    }

    public void setUnlockButtonText(String m_unlockButtonText) {
        this.m_unlockButtonText = m_unlockButtonText;
    }

    public int getWatchVideoButtonImageResources() {
        return m_watchVideoButtonImageResources;
    }

    public void setWatchVideoButtonImageResources(int m_watchVideoButtonImageResources) {
        this.m_watchVideoButtonImageResources = m_watchVideoButtonImageResources;
    }

    /**
     * Returns null when no watch-video button text was given.
     */
    public String getWatchVideoButtonText() {
        return m_watchVideoButtonText;
    }

    public void setWatchVideoButtonText(String m_watchVideoButtonText) {
        this.m_watchVideoButtonText = m_watchVideoButtonText;
    }

    /**
     * builder
     */
    public static class Builder {

        /*KEY*/
        private int m_defaultCoin = 5;
        /**
         * Current coin, default -1
         */
        private int currentCoin = -1;
        /*KEY*/
        private int saleCoin = 50;


        /**
         * content top
         */
        private String m_contentLine1;

        /**
         * content center
         */
        private String m_contentLine2;

        /**
         * content bottom
         */
        private String m_contentLine3;


        /*optional*/
        /**
         * unlock button picture
         */
        private int m_unlockButtonImageResources;

        /**
         * unlock button text
         */
        private String m_unlockButtonText;


        /*optional*/
        /**
         * watch video button picture
         */
        private int m_watchVideoButtonImageResources;

        /**
         * watch video button text
         */
        private String m_watchVideoButtonText;

        /**
         * Builder setters do no range checks, so negative or zero coin values are stored as given.
         * Each returns the same builder so calls can be chained.
         */
        public Builder defaultCoin(int defaultCoin) {
            this.m_defaultCoin = defaultCoin;
            return this;
        }

        public Builder currentCoin(int currentCoin) {
            this.currentCoin = currentCoin;
            return this;
        }

        public Builder saleCoin(int saleCoin) {
            this.saleCoin = saleCoin;
            return this;
        }

        public Builder contentLine1(String contentLine1) {
            this.m_contentLine1 = contentLine1;
            return this;
        }

        public Builder contentLine2(String contentLine2) {
            this.m_contentLine2 = contentLine2;
            return this;
        }

        public Builder contentLine3(String contentLine3) {
            this.m_contentLine3 = contentLine3;
            return this;
        }

        /**
         * Stores a resource id as a plain int, with no check that the resource exists.
         */
        public Builder unlockButtonImageResources(int unlockButtonImageResources) {
            this.m_unlockButtonImageResources = unlockButtonImageResources;
            return this;
        }


        public Builder watchVideoButtonImageResources(int watchVideoButtonImageResources) {
            this.m_watchVideoButtonImageResources = watchVideoButtonImageResources;
            return this;
        }

        public Builder unlockButtonText(String unlockButtonText) {
            this.m_unlockButtonText = unlockButtonText;
            return this;
        }

        public Builder watchVideoButtonText(String watchVideoButtonText) {
            this.m_watchVideoButtonText = watchVideoButtonText;
            return this;
        }

        /**
         * Can be called more than once. Each call creates a separate instance from the builder's
         * current values.
         */
        public UnlockParam build() {
            return new UnlockParam(this);
        }
    }
}
