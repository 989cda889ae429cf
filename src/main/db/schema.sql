-- One table per entity; column names as in @Column (unquoted, so PostgreSQL folds them).

CREATE TABLE businessaccount (
    businessAccountId BIGSERIAL PRIMARY KEY,
    companyName VARCHAR(255),
    address1 VARCHAR(255),
    address2 VARCHAR(255),
    city VARCHAR(255),
    stateProvince VARCHAR(255),
    zipCode VARCHAR(50),
    country VARCHAR(255),
    licenseNumber VARCHAR(255),
    phoneNumber VARCHAR(255),
    imageFilename VARCHAR(255),
    createdOn TIMESTAMP
);

CREATE TABLE role (
    roleId BIGSERIAL PRIMARY KEY,
    name VARCHAR(50) NOT NULL UNIQUE,
    isPublic BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE permission (
    permissionId BIGSERIAL PRIMARY KEY,
    code VARCHAR(100) NOT NULL UNIQUE
);

CREATE TABLE role_permission (
    roleId BIGINT NOT NULL REFERENCES role (roleId),
    permissionId BIGINT NOT NULL REFERENCES permission (permissionId),
    PRIMARY KEY (roleId, permissionId)
);

CREATE TABLE timezone (
    timeZoneId BIGSERIAL PRIMARY KEY,
    gmtName VARCHAR(100),
    displayName VARCHAR(255) NOT NULL,
    utcOffset INTEGER NOT NULL,
    norder INTEGER NOT NULL DEFAULT 1
);

CREATE TABLE useraccount (
    userAccountId BIGSERIAL PRIMARY KEY,
    userName VARCHAR(255) NOT NULL UNIQUE,
    email VARCHAR(255),
    password VARCHAR(255),
    firstName VARCHAR(1024),
    lastName VARCHAR(1024),
    phoneNumber VARCHAR(1024),
    displayName VARCHAR(255),
    language VARCHAR(20),
    timeZoneId BIGINT REFERENCES timezone (timeZoneId),
    businessAccountId BIGINT REFERENCES businessaccount (businessAccountId),
    enabled BOOLEAN,
    confirmed BOOLEAN,
    regStatus VARCHAR(20),
    loginAttempts BIGINT DEFAULT 0,
    lastLogin TIMESTAMP,
    createdOn TIMESTAMP,
    resetPasswordToken VARCHAR(255),
    resetPasswordTokenExpiration TIMESTAMP
);

CREATE TABLE useraccount_role (
    userAccountId BIGINT NOT NULL REFERENCES useraccount (userAccountId) ON DELETE CASCADE,
    roleId BIGINT NOT NULL REFERENCES role (roleId),
    PRIMARY KEY (userAccountId, roleId)
);

CREATE TABLE profile (
    profileId BIGSERIAL PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    value TEXT,
    category VARCHAR(20),
    scope VARCHAR(20),
    activeFrom TIMESTAMP NOT NULL,
    activeTo TIMESTAMP
);

CREATE TABLE email (
    emailId BIGSERIAL PRIMARY KEY,
    recipients TEXT,
    subject TEXT,
    message TEXT,
    plainMessage TEXT,
    sender VARCHAR(255),
    created TIMESTAMP
);

CREATE TABLE emailqueue (
    emailQueueId BIGSERIAL PRIMARY KEY,
    emailId BIGINT NOT NULL REFERENCES email (emailId),
    priority VARCHAR(20),
    status VARCHAR(20),
    statusDescription TEXT,
    created TIMESTAMP,
    updated TIMESTAMP
);

CREATE TABLE emailtemplate (
    emailTemplateId BIGSERIAL PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    lang VARCHAR(20) NOT NULL,
    subject TEXT,
    message TEXT,
    plainMessage TEXT,
    UNIQUE (name, lang)
);

CREATE TABLE audit (
    auditId BIGSERIAL PRIMARY KEY,
    entityId BIGINT,
    entityType VARCHAR(255),
    action TEXT,
    createdOn TIMESTAMP,
    creatorId BIGINT
);

CREATE TABLE useraccountstatistics (
    userAccountStatisticsId BIGSERIAL PRIMARY KEY,
    userAccountId BIGINT NOT NULL,
    businessAccountId BIGINT NOT NULL,
    operation VARCHAR(50) NOT NULL,
    counter BIGINT,
    lastOperation TIMESTAMP
);

CREATE TABLE wallet (
    walletId BIGSERIAL PRIMARY KEY,
    businessAccountId BIGINT NOT NULL,
    eAddress VARCHAR(1024),
    key VARCHAR(1024),
    createdOn TIMESTAMP NOT NULL
);
