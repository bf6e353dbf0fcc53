/*
 * Describes one schema field: its type and type name, the field key, and its content as a list of
 * AlipayImagesDTO images and a list of texts. Nothing here enforces which list is filled for a
 * given type, so readers should null-check both.
 */
package com.calvatro.basics.coupon.model.dto;

import com.calvatro.basics.coupon.model.dto.AlipayImagesDTO;
import java.io.Serializable;
import java.util.List;

public class AlipaySchema implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * type and typeName are separate strings, and no link between them is kept here.
     */
    private String type;
    private String field;
    private List<AlipayImagesDTO> images;
    private List<String> texts;
    private String typeName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public List<AlipayImagesDTO> getImages() {
        return images;
    }

    public void setImages(List<AlipayImagesDTO> images) {
        this.images = images;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
