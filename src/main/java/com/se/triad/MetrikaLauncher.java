/*
 * Builds the YaMetrikaManager from the selected id's YANDEX_METRIKA value; a ValidationException
 * is printed and leaves getYandexMetrika returning null.
 */
package com.se.triad;

import com.yandex.metrica.ValidationException;

public class MetrikaLauncher {

    private YaMetrikaManager yametrika = null;

    public MetrikaLauncher(TriadApplication application, UnitID selectedID) {
        try {
            yametrika = new YaMetrikaManager(application, selectedID.YANDEX_METRIKA);
        }catch (ValidationException e){
            e.printStackTrace();
        }
    }


    public YaMetrikaManager getYandexMetrika(){
        return yametrika;
    }


}
