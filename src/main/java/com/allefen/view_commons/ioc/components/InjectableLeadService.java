/*
 * Declares one setter through which a component receives a LeadService.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.lead.LeadService;

public interface InjectableLeadService {
    void setLeadService(LeadService leadService);
}
