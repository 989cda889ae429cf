/*
 * Runs a scheduled cleanup that removes user registrations not confirmed within a configured
 * number of days. At startup, initialize builds a calendar schedule from a profile's value map and
 * registers a timer. Each expiry calls execute, which computes the cut-off date and passes it to
 * the user remove workflow. The container creates this singleton after EmailPeriodicTimer, rejects
 * concurrent calls instead of waiting, and runs no container transaction around them.
 */
package com.norvanex.handelion.core.util;

import com.norvanex.handelion.core.bl.workflow.UserRemoveWorkflow;
import com.norvanex.handelion.core.dal.repository.ProfileRepository;
import com.norvanex.handelion.model.entity.Profile;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.ProfileCategory;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.AccessTimeout;
import javax.ejb.DependsOn;
import javax.ejb.ScheduleExpression;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.Timeout;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.inject.Inject;

import org.slf4j.Logger;

/**
 * Cleans/Updates database tables by scheduled schedule expression.
 *
 */
@Singleton
@Startup
@DependsOn("EmailPeriodicTimer")
@AccessTimeout(value = 0)
@TransactionManagement(value = TransactionManagementType.BEAN)
public class DataCleanerPeriodicTimer {
    @Resource
    private TimerService timerService;
    @Inject
    private ProfileRepository profileRepository;
    @Inject
    private UserRemoveWorkflow userRemoveWorkflow;
    @Inject
    private Logger log;

    @PostConstruct
    // NOTE: Use cron based schedule expression.
    public void initialize() {
        ScheduleExpression expression = new ScheduleExpression();
        // Expects at least one active profile for this key, since get(0) on an empty list throws
        // and startup fails. Only the first profile's value map is read.
        Map<String, String> expressionProfileMap = this.profileRepository
                .getActive("system.timer.data.cleaner.schedule.expression.cron", new Date())
                .get(0)
                .getValueMap();
        if (expressionProfileMap.isEmpty()) {
            this.log.warn("No configuration found for DataCleanerPeriodicTimer. Timer is disabled.");
            return;
        }

        // Fields absent from the map keep the ScheduleExpression defaults: 0 for second, minute
        // and hour, and * for the rest. For example, a map holding only hour=3 fires daily at
        // 03:00:00.
        if (expressionProfileMap.containsKey("second")) {
            expression.second(expressionProfileMap.get("second"));
        }
        if (expressionProfileMap.containsKey("minute")) {
            expression.minute(expressionProfileMap.get("minute"));
        }
        if (expressionProfileMap.containsKey("hour")) {
            expression.hour(expressionProfileMap.get("hour"));
        }
        if (expressionProfileMap.containsKey("dayOfWeek")) {
            expression.dayOfWeek(expressionProfileMap.get("dayOfWeek"));
        }
        if (expressionProfileMap.containsKey("dayOfMonth")) {
            expression.dayOfMonth(expressionProfileMap.get("dayOfMonth"));
        }
        if (expressionProfileMap.containsKey("month")) {
            expression.month(expressionProfileMap.get("month"));
        }
        if (expressionProfileMap.containsKey("year")) {
            expression.year(expressionProfileMap.get("year"));
        }

        this.log.info("DataCleanerPeriodicTimer scheduled: " + expression);

        // False makes the timer non-persistent, so initialize creates it anew on each start.
        timerService.createCalendarTimer(expression, new TimerConfig("DataCleanerPeriodicTimer", false));
    }

    /**
     * The cut-off is now minus the configured day count, moved to the last instant of that day.
     * For example, with 3 days on a Friday it is Tuesday 23:59:59.999999999.
     */
    @Timeout
    public void execute() throws AppException {
        // Gets expiration border for how old users we need to delete.
        LocalDateTime borderToDeleteOlder = LocalDateTime.now()
                .minusDays(this.profileRepository.getActiveFirst("data.cleaner.user.reg.not.confirmed.days.back",
                        ProfileCategory.SYSTEM).getValueInt())
                .with(LocalTime.MAX); // Set to the end of the day.
        // Converts the cut-off using the server's default zone. Date keeps only milliseconds, so
        // the end of day becomes 23:59:59.999.
        Date borderToDeleteOlderAsDate = Date.from(borderToDeleteOlder.atZone(ZoneId.systemDefault()).toInstant());

        this.log.info("DataCleanerPeriodicTimer start (delete not confirmed users older than "
                + borderToDeleteOlderAsDate + ")...");

        this.userRemoveWorkflow.removeNotConfirmedOlderThan(borderToDeleteOlderAsDate);

        this.log.info("DataCleanerPeriodicTimer end...");
    }
}
