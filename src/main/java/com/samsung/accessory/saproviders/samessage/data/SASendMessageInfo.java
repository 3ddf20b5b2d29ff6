/*
 * An immutable pair of a correlation tag and an object id; getCorrelationId returns the value
 * given as correlationTag.
 */
package com.samsung.accessory.saproviders.samessage.data;

public class SASendMessageInfo
{
     String mCorrelationTag;
     String mObjectId;

     public SASendMessageInfo(final String correlationTag, final String objectId) {
          super();
          this.mCorrelationTag = correlationTag;
          this.mObjectId = objectId;
     }

     public String getCorrelationId() {
          return this.mCorrelationTag;
     }

     public String getobjectId() {
          return this.mObjectId;
     }
}
