/*
 * Holds a channel's schedule reply and works out when each program slot begins and ends. Each
 * slot's hr time is joined with today's date in Spain and parsed in the Europe/Madrid zone to give
 * its start. calcularHorarios sorts the slots by that start and chains them so that each one ends
 * where the next begins. getHorarioActual and getProgreso then compare the current Spanish time
 * against those bounds, so calcularHorarios must run first.
 */
package com.elnolia.commons.programacion;

import com.elnolia.commons.util.Utils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CanalProgramacionResponseInfo implements Serializable {

    public static final DateFormat sdfString2Date;

    static {
        sdfString2Date = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        sdfString2Date.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
    }

    public static final DateFormat sdfDate2String;

    static {
        sdfDate2String = new SimpleDateFormat("dd/MM/yyyy");
        sdfDate2String.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
    }

    public Boolean error;
    public String msg;
    public String titulo;
    public String img;
    public InfoHorario[] horarios;
    public String fecha;

    public static class InfoHorario implements Serializable {
        public Date desde;
        public Date hasta;
        public InfoHorario next;
        public String hr;
        public String prog;

        /**
         * If hr does not parse as HH:mm after today's date, the start falls back to the current
         * moment.
         */
        public Date setDesde() {
            try {
                desde = getFecha();
            } catch (ParseException e) {
                desde = new Date();
            }

            return desde;
        }

        // Today's date in Spain combined with the hour of this slot
        private Date getFecha() throws ParseException {
            String fecha = sdfDate2String.format(Utils.getAhoraInSpainTimeZone()) + " " + hr;

            return sdfString2Date.parse(fecha);
        }

        public void setHasta(Date hasta) {
            this.hasta = hasta;
        }

        @Override
        public String toString() {
            return hr + (next == null ? "" : (" - " + next.hr)) + ": " + prog;
        }

        public Integer getProgreso(Date ahora, Date proxima) {
            if (hasta != null && ahora.compareTo(desde) >= 0 && ahora.compareTo(hasta) <= 0) {
                long duracion = hasta.getTime() - desde.getTime();
                long posicion = ahora.getTime() - desde.getTime();

                // Percent of the slot elapsed: for a slot from 10:00 to 11:00 at 10:15, 900000 *
                // 100 / 3600000 gives 25.
                return (int) ((posicion * 100) / duracion);
            } else if (hasta == null && ahora.compareTo(desde) >= 0) {
                long duracion = proxima.getTime() - desde.getTime();
                long posicion = ahora.getTime() - desde.getTime();

                return (int) ((posicion * 100) / duracion);
            }

            return 0;
        }
    }

    public void calcularHorarios() {
        if (horarios != null) {
            InfoHorario previo = null;

            for (InfoHorario infoHorario : horarios) {
                infoHorario.setDesde();
            }

            // Arrays.asList is backed by horarios, so the sort reorders that array in place.
            List<InfoHorario> lista = Arrays.asList(horarios);

            Collections.sort(lista, new Comparator<InfoHorario>() {
                @Override
                public int compare(InfoHorario o1, InfoHorario o2) {
                    return o1.desde.compareTo(o2.desde);
                }
            });

            horarios = lista.toArray(new InfoHorario[lista.size()]);

            // Each slot ends where the next one begins
            for (InfoHorario infoHorario : horarios) {
                // The start is parsed again here, so the chained bounds use a fresh reading of
                // today's date.
                Date desde = infoHorario.setDesde();

                if (previo != null) {
                    previo.setHasta(desde);

                    previo.next = infoHorario;
                }

                previo = infoHorario;
            }
        }
    }

    public InfoHorario getHorarioActual() {
        Date ahora = Utils.getAhoraInSpainTimeZone();

        if (horarios != null) {
            for (InfoHorario infoHorario : horarios) {
                // Slots are checked in start order with inclusive bounds, so a time exactly on a
                // boundary matches the earlier slot. The final slot has no end and matches
                // whatever no earlier slot did, even a time before the first start.
                if (infoHorario.hasta == null
                        || (ahora.compareTo(infoHorario.desde) >= 0
                        && ahora.compareTo(infoHorario.hasta) <= 0)) {
                    return infoHorario;
                }
            }
        }

        return null;
    }
}
