package measurement

import androidx.annotation.RequiresApi

/** A request to delete previously inserted registrations and their generated measurement data. */
@RequiresApi(34)
class DeletionRequest {}
