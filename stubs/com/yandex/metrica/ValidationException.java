/*
 * Replacement for the Yandex Metrica SDK (the registry serves none with ValidationException): there
 * is no Metrica server here, so events go to the log.
 */
package com.yandex.metrica;

/** A setting that Metrica does not accept, such as an API key that is not of its form. */
public class ValidationException extends IllegalArgumentException {

    public ValidationException(String message) {
        super(message);
    }
}
