-- Reference data and the first administrator (admin@example.com / Admin1234).

INSERT INTO role (name, isPublic) VALUES
    ('Admin', FALSE), ('Investor', TRUE), ('TBO', TRUE), ('Fund', FALSE);

INSERT INTO permission (code) VALUES
    ('usr:login'), ('usr:self:pwd'), ('usr:self:edit'), ('usr:view'), ('usr:edit'), ('usr:enable'),
    ('ba:self:view'), ('ba:self:edit');

-- Admin has every permission; the public roles have what the owner of a business account needs.
-- Fund is not public: the user facade, which login reads the roles through, allows only
-- Admin, Investor and TBO.
INSERT INTO role_permission (roleId, permissionId)
    SELECT r.roleId, p.permissionId FROM role r CROSS JOIN permission p;

INSERT INTO timezone (gmtName, displayName, utcOffset, norder) VALUES
    ('Pacific/Honolulu', '(GMT-10:00) Hawaii', -600, 1),
    ('America/Los_Angeles', '(GMT-08:00) Pacific Time', -480, 1),
    ('America/Denver', '(GMT-07:00) Mountain Time', -420, 1),
    ('America/Chicago', '(GMT-06:00) Central Time', -360, 1),
    ('America/New_York', '(GMT-05:00) Eastern Time', -300, 1),
    ('Etc/UTC', '(GMT+00:00) Coordinated Universal Time', 0, 1),
    ('Europe/London', '(GMT+00:00) London', 0, 2),
    ('Europe/Berlin', '(GMT+01:00) Berlin', 60, 1),
    ('Europe/Kiev', '(GMT+02:00) Kyiv', 120, 1),
    ('Asia/Dubai', '(GMT+04:00) Dubai', 240, 1),
    ('Asia/Kolkata', '(GMT+05:30) India', 330, 1),
    ('Asia/Tokyo', '(GMT+09:00) Tokyo', 540, 1),
    ('Australia/Sydney', '(GMT+10:00) Sydney', 600, 1);

INSERT INTO profile (name, value, category, scope, activeFrom) VALUES
    ('system.application.mode', 'PRODUCTION', 'SYSTEM', 'PRIVATE', '2000-01-01'),
    ('system.email.address', 'Handelion <noreply@example.com>', 'SYSTEM', 'PRIVATE', '2000-01-01'),
    ('system.mask.email', 'mask@example.com', 'SYSTEM', 'PRIVATE', '2000-01-01'),
    ('system.timer.email.schedule.expression.cron', '{"second": "*/5", "minute": "*", "hour": "*"}', 'SYSTEM', 'PRIVATE', '2000-01-01'),
    ('system.timer.data.cleaner.schedule.expression.cron', '{"second": "0", "minute": "0", "hour": "1"}', 'SYSTEM', 'PRIVATE', '2000-01-01'),
    ('data.cleaner.user.reg.not.confirmed.days.back', '7', 'SYSTEM', 'PRIVATE', '2000-01-01'),
    ('login.failed.attempts.before.block', '3', 'SYSTEM', 'PRIVATE', '2000-01-01'),
    ('user.password.hash.log.rounds', '10', 'USER', 'PRIVATE', '2000-01-01'),
    ('user.reset.password.token.length', '32', 'USER', 'PRIVATE', '2000-01-01'),
    ('user.reset.password.token.chars.type', 'ALPHANUMERIC', 'USER', 'PRIVATE', '2000-01-01'),
    ('user.reset.password.token.expiration.hours', '24', 'USER', 'PRIVATE', '2000-01-01'),
    ('user.password.create', 'user.password.create', 'USER', 'PRIVATE', '2000-01-01'),
    ('user.password.reset', 'user.password.reset', 'USER', 'PRIVATE', '2000-01-01'),
    ('user.invite', 'user.invite', 'USER', 'PRIVATE', '2000-01-01'),
    -- empty: the password-creation mail goes to the new user
    ('user.create.email', '', 'USER', 'PRIVATE', '2000-01-01'),
    ('site.language', 'en', 'SITE', 'PRIVATE', '2000-01-01'),
    -- base of the links in the mails
    ('site.url', 'http://localhost:8080/handelion', 'SITE', 'PRIVATE', '2000-01-01'),
    ('site.title', 'Handelion', 'SITE', 'PUBLIC', '2000-01-01'),
    ('site.terms.of.use.url', 'http://localhost:8080/handelion/terms.html', 'SITE', 'PUBLIC', '2000-01-01'),
    ('site.privacy.policy', 'http://localhost:8080/handelion/privacy.html', 'SITE', 'PUBLIC', '2000-01-01'),
    ('site.logo.data', '{"src": "logo.png", "alt": "Handelion"}', 'SITE', 'PUBLIC', '2000-01-01'),
    ('site.help.url', 'http://localhost:8080/handelion/help.html', 'SITE', 'PRIVATE', '2000-01-01'),
    ('site.support.chat.type', 'none', 'SITE', 'PUBLIC', '2000-01-01'),
    ('session.inactivity.timeout', '30', 'SITE', 'PUBLIC', '2000-01-01'),
    ('favicon.name', 'favicon.ico', 'SITE', 'PUBLIC', '2000-01-01'),
    ('accessKey', 'S3RVER', 'S3', 'PRIVATE', '2000-01-01'),
    ('secretKey', 'S3RVER', 'S3', 'PRIVATE', '2000-01-01'),
    ('region', 'us-east-1', 'S3', 'PRIVATE', '2000-01-01'),
    ('bucket', 'handelion', 'S3', 'PRIVATE', '2000-01-01'),
    ('endpoint', 'http://127.0.0.1:4568', 'S3', 'PRIVATE', '2000-01-01');

INSERT INTO emailtemplate (name, lang, subject, message) VALUES
    ('user.password.create', 'en', 'Welcome to ${profile["site.title"].value}',
     '<html><body><p>Welcome to ${profile["site.title"].value}, ${user.userName}!</p>'
     || '<p>Create your password: <a href="${path}/#/password/create?email=${user.email}&amp;token=${user.resetPasswordToken}">create password</a></p>'
     || '<p>Your token: ${user.resetPasswordToken}</p></body></html>'),
    ('user.password.reset', 'en', 'Reset your ${profile["site.title"].value} password',
     '<html><body><p>A new password was asked for ${user.userName}.</p>'
     || '<p>Set it here within ${reset_hours_valid} hours: <a href="${path}/#/password/reset?email=${user.email}&amp;token=${user.resetPasswordToken}">reset password</a></p>'
     || '<p>Your token: ${user.resetPasswordToken}</p></body></html>'),
    ('user.invite', 'en', 'You are invited to ${profile["site.title"].value}',
     '<html><body><p>You are invited to ${profile["site.title"].value} as ${user.userName}.</p>'
     || '<p>Create your password: <a href="${path}/#/password/create?email=${user.email}&amp;token=${user.resetPasswordToken}">create password</a></p>'
     || '<p>Your token: ${user.resetPasswordToken}</p></body></html>');

INSERT INTO businessaccount (companyName, createdOn) VALUES ('Handelion', now());

INSERT INTO useraccount (userName, email, password, displayName, language, timeZoneId, businessAccountId,
                         enabled, confirmed, regStatus, loginAttempts, createdOn)
    SELECT 'admin@example.com', 'admin@example.com',
           '$2a$10$qdp6F5innl8/d4R2QIoQu.OSXp4SsGDhMBKEaCR3x/PSY9X98a.3u', 'Administrator', 'en',
           (SELECT timeZoneId FROM timezone WHERE gmtName = 'Etc/UTC'), b.businessAccountId,
           TRUE, TRUE, 'APPROVED', 0, now()
    FROM businessaccount b WHERE b.companyName = 'Handelion';

INSERT INTO useraccount_role (userAccountId, roleId)
    SELECT u.userAccountId, r.roleId FROM useraccount u, role r
    WHERE u.userName = 'admin@example.com' AND r.name = 'Admin';
