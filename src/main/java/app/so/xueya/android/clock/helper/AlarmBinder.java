/*
 * Binder returned by AlarmService.onBind; it only holds the service, which that call passes in for
 * both fields.
 */
package app.so.xueya.android.clock.helper;

import android.os.Binder;

public final class AlarmBinder extends Binder {

      AlarmService service ;
      final AlarmService alarmService ;

      public AlarmBinder(AlarmService alarmService ,   AlarmService service) {
        super();
        this.alarmService = alarmService ;
        this.service = service;
    }

}
