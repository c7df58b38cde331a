/*
 * Carries an error code, message, description and a list of Errors detail entries; the trips_v2
 * callbacks pass it to onError.
 */
package com.valnetia.sdk.trips_v2.models;

import java.util.ArrayList;
import java.util.List;

public class Error {

    /**
     * Boxed Integer, so an unset code reads as null.
     */
    private Integer code;
    private String message;
    private String description;
    /**
     * Starts as an empty list, so getErrors is non-null unless setErrors or the four-argument
     * constructor passes null.
     */
    private List<Errors> errors=new ArrayList<>();

    public Error(){}

    /**
     * Leaves errors as the empty default list.
     */
    public Error(Integer code, String message, String description) {
        this.code = code;
        this.message = message;
        this.description = description;
    }

    public Error(Integer code, String message, String description,List<Errors> errors) {
        this.code = code;
        this.message = message;
        this.description = description;
        this.errors=errors;
    }

    public void setErrors(List<Errors> errors){
        this.errors = errors;
    }

    public Integer getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return description;
    }

    public String getErrorMessage() {
        return message;
    }

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrorCode(Integer code) {
        this.code = code;
    }

    public void setErrorMessage(String error) {
    }

    public void setErrorDescription(String description) {
    }
}
