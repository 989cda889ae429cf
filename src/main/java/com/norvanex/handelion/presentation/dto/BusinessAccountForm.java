package com.norvanex.handelion.presentation.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norvanex.handelion.model.entity.BusinessAccount;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.jboss.resteasy.plugins.providers.multipart.InputPart;

/**
 * A multipart business account update: a "businessAccount" part with the JSON of a
 * BusinessAccountDTO and a "file" part with the logo. A missing part gives null.
 */
public class BusinessAccountForm {

    private BusinessAccount businessAccount;
    private byte[] file;

    public static BusinessAccountForm valueOf(Map<String, List<InputPart>> uploadForm) throws IOException {
        BusinessAccountForm form = new BusinessAccountForm();
        List<InputPart> account = uploadForm.get("businessAccount");
        if (account != null && !account.isEmpty()) {
            form.setBusinessAccount(new ObjectMapper()
                    .readValue(account.get(0).getBodyAsString(), BusinessAccountDTO.class).getBusinessAccount());
        }
        List<InputPart> file = uploadForm.get("file");
        if (file != null && !file.isEmpty()) {
            try (InputStream stream = file.get(0).getBody(InputStream.class, null)) {
                form.setFile(stream.readAllBytes());
            }
        }
        return form;
    }

    /**
     * The prefix with the extension of the first part's media type, e.g. "7" and image/png give
     * "7.png".
     */
    public static String getBusinessAccountFilename(String prefix, List<InputPart> inPart) {
        return prefix + "." + inPart.get(0).getMediaType().getSubtype();
    }

    public BusinessAccount getBusinessAccount() {
        return businessAccount;
    }

    public void setBusinessAccount(BusinessAccount businessAccount) {
        this.businessAccount = businessAccount;
    }

    public byte[] getFile() {
        return file;
    }

    public void setFile(byte[] file) {
        this.file = file;
    }
}
