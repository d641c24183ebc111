package com.lanlevia.client.messages;

/**
 * A named entry with a URL and a category. Field names are capitalised, and renaming them changes
 * any reflection-based mapping.
 */
public class Folio {
    private FolioCategory Category;
    private String Name;
    private String Url;
    
    /**
     * @return the category
     */
    public FolioCategory getCategory() {
        return Category;
    }
    /**
     * @return the name
     */
    public String getName() {
        return Name;
    }
    /**
     * @return the url
     */
    public String getUrl() {
        return Url;
    }
    /**
     * @param category the category to set
     */
    public void setCategory(FolioCategory category) {
        this.Category = category;
    }
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.Name = name;
    }
    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.Url = url;
    }
}
