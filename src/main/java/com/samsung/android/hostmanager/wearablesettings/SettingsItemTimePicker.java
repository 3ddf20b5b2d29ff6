/*
 * Holds a time as string hour and minute fields plus an id, and getTime turns them into display
 * text in 24-hour or AM/PM form. Hour and minute are parsed as integers there, so they must hold
 * decimal digits.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemTimePicker {

        String ID = null;
        String Hour = null;
        String Minute = null;


        public SettingsItemTimePicker() {

        }

        public SettingsItemTimePicker(String aID, String aHour, String aMinute) {
            ID = aID;
            Hour = aHour;
            Minute = aMinute;
        }

        public void setId(String aID) {
            ID = aID;
        }

        public void setHour(String aHour) {
            Hour = aHour;
        }

        public void setMinute(String aMinute) {
            Minute = aMinute;
        }

        public String getId() {
            return ID;
        }

        public String getHour() {
            return Hour;
        }

        public String getMinute() {
            return Minute;
        }

        /**
         * Builds the text by padding the minute to two digits and, for the 12-hour form, choosing
         * a suffix from the hour; a null Minute or Hour throws NullPointerException, and
         * non-numeric text throws NumberFormatException.
         */
        public String getTime(boolean is24HourFormat){

            String tStr="";

            if(is24HourFormat){

               // Minute "0" becomes "00"; minutes 10 and up are used as given, and below 10 get a
               // leading zero, so Hour "7" with Minute "5" gives "7:05".
               if(Minute.equals("0")){

                   tStr= Hour + ":" + "00";

               }else if((Integer.valueOf(Minute)>=10)){

                   tStr= Hour + ":" + Minute;

               }else if((Integer.valueOf(Minute)<10)){

                    tStr= Hour + ":" + "0" +Minute;

                }
            }else{
                Long tSec = (Long.valueOf(Hour) * 3600) + (Long.valueOf(Hour) * 60);

                // Hour 11 gives 86400 minus 40260, or 46140, and takes the AM branch, while hour
                // 12 gives 42480 and takes the PM branch, so hours 0 through 11 are AM.
                if ((86400 - tSec) >= 43200) {

                    if(Minute.equals("0")){

                        // AM hours are shown unchanged, so hour 0 with minute 0 reads "0:00 AM".
                        tStr= Hour + ":" + "00 AM";
                    }else if((Integer.valueOf(Minute)>=10)){

                        tStr= Hour + ":" + Minute + " AM";

                    }else if((Integer.valueOf(Minute)<10)){

                        tStr= Hour + ":" + "0" +Minute + " AM";

                    }
                } else {
                    if(Minute.equals("0")){

                        // PM hours other than 12 are shown with 12 subtracted, so 15 becomes 3 and 12 stays 12.
                        tStr= String.valueOf(Integer.valueOf(Hour) == 12 ? 12 : Integer.valueOf(Hour)-12) + ":" + "00 PM";
                    }else if((Integer.valueOf(Minute)>=10)){

                        tStr=String.valueOf(Integer.valueOf(Hour) == 12 ? 12 : Integer.valueOf(Hour)-12) + ":" + Minute + " PM";

                    }else if((Integer.valueOf(Minute)<10)){

                        tStr= String.valueOf(Integer.valueOf(Hour) == 12 ? 12 : Integer.valueOf(Hour)-12) + ":" + "0" +Minute + " PM";

                    }
                }
            }

            // Stays empty only if no branch assigns it.
            return tStr;
        }
    }
