/*
 * Data holder for a service entry, read through public fields.
 */
package nz.quavato.driverplasbackapp.Model;

public class Home {

    public String serviceTitle,serviceContent,serviceContent1;
    public int serviceImageId,serviceImg;

    /**
     * Other fields keep defaults: null strings, zero serviceImageId.
     */
    public Home(String serviceTitle, int serviceImg){
        this.serviceTitle = serviceTitle;
        this.serviceImg = serviceImg;
    }

}
