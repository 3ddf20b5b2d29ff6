/*
 * Simple XML mapping of a wap-provisioningdoc document. The root holds characteristic elements,
 * each with a type attribute, parm children and nested characteristics to any depth, and each parm
 * has name and value attributes. strict = false on each root lets parsing ignore elements and
 * attributes that are not mapped.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "wap-provisioningdoc", strict = false)
public class Rcc14Response {

    /**
     * inline means the entries appear as direct children with no wrapper element, and required =
     * false leaves the list null when none are present.
     */
    @ElementList(inline = true, required = false)
    private List<Characteristic> characteristics;

    public List<Characteristic> getCharacteristics() {
        return characteristics;
    }

    @Root(name = "characteristic", strict = false)
    public static class Characteristic {
        @Attribute(name = "type")
        private String type;

        @ElementList(inline = true, required = false)
        private List<Parm> parms;

        /**
         * The recursive list allows characteristics inside characteristics, so a reader must walk
         * the tree and check each level's lists for null.
         */
        @ElementList(inline = true, required = false)
        private List<Characteristic> characteristics;

        public String getType() {
            return type;
        }

        public List<Parm> getParms() {
            return parms;
        }

        public List<Characteristic> getCharacteristics() {
            return characteristics;
        }
    }

    @Root(name = "parm", strict = false)
    public static class Parm {
        @Attribute(name = "name")
        public String name;

        @Attribute(name = "value")
        public String value;

        /**
         * Public no-argument constructor for deserialization; the two-argument form builds a Parm
         * directly.
         */
        public Parm() {

        }

        public Parm(final String name, final String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
